package com.lz.localgamecysst.fragment;

import com.lz.localgamecysst.activity.CtbActivity;

/**
 * A level page of the wrong-question book (CtbActivity's pager).
 */
public abstract class CtbLazyFragment extends LazyFragment<CtbActivity> {
}
