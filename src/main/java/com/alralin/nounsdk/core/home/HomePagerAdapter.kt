/*
 * Hands a ViewPager a fixed list of fragments by position; the page count is the list's size.
 */
package com.alralin.nounsdk.core.home

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class HomePagerAdapter(
    private val fragments: List<Fragment>,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {
    /**
     * The position must lie in 0 until fragments.size, or the list lookup throws.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
