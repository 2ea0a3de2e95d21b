// Stand-in for the Pangrowth network library (com.bytedance.pangrowth.net.k3): the answer to a request.
package com.bytedance.pangrowth.net.k3

class Response(val request: Request, val code: Int, val body: String)
