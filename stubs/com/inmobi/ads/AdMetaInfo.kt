/*
 * Stand-in for the InMobi SDK's ad details (see InMobiBanner). The stand-in never loads an ad,
 * so nothing creates one; Editor's listener names the type.
 */
package com.inmobi.ads

class AdMetaInfo
