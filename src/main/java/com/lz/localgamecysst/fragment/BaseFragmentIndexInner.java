package com.lz.localgamecysst.fragment;

/**
 * A level page inside FragmentIndex's pager; FragmentIndex passes visibility on with
 * setUserVisibleHint.
 */
public abstract class BaseFragmentIndexInner extends BaseLazyFragment {
}
