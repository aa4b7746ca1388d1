package com.lanbera;

/**
 * Registered in MainApplication; like YSVideoPackage, it supplies no modules and no views.
 */
public class YSVideoDownloadPackage extends YSVideoPackage {
}
