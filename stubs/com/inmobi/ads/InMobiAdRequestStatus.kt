/*
 * Stand-in for the InMobi SDK's ad request status (see InMobiBanner): the outcome handed to a
 * banner listener when no ad came.
 */
package com.inmobi.ads

/**
 * Holds no status code or message, unlike the SDK's class.
 */
class InMobiAdRequestStatus
