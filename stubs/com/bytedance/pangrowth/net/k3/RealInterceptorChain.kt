// Stand-in for the Pangrowth network library (com.bytedance.pangrowth.net.k3): runs a request through
// the client's interceptors in order; the last step (network) sends it.
package com.bytedance.pangrowth.net.k3

class RealInterceptorChain(
    private val interceptors: List<Interceptor>,
    private val index: Int,
    private val request: Request,
    private val network: (Request) -> Response
) : Interceptor.Chain {
    override fun request(): Request = request

    override fun proceed(request: Request): Response =
        if (index >= interceptors.size) network(request)
        else interceptors[index].intercept(RealInterceptorChain(interceptors, index + 1, request, network))
}
