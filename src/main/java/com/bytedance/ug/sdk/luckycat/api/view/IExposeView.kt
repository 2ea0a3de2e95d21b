// a view exposed with a reward result.
package com.bytedance.ug.sdk.luckycat.api.view

interface IExposeView
