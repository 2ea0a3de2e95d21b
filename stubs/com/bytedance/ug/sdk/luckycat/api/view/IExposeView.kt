// Stand-in for the LuckyCat reward SDK API (com.bytedance.ug.sdk.luckycat), which no registry serves:
// a view the SDK exposes with a reward result (none in this stand-in).
package com.bytedance.ug.sdk.luckycat.api.view

interface IExposeView
