package com.lz.localgamecysst.fragment;

import com.lz.localgamecysst.activity.IndexActivity;

/**
 * A lazy page of IndexActivity.
 */
public abstract class BaseLazyFragment extends LazyFragment<IndexActivity> {
}
