// Stand-in for the maker's ad library: handed to AdPlayStatus.playShow when an ad "shows"
// (the stand-in shows none, so it carries nothing).
package com.lz.lzadutis.bean;

public class AdShowBean {
}
