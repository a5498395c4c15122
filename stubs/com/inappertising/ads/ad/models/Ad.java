/*
 * Stand-in for the inappertising SDK's ad model (an ad service, not rebuilt here). No ad loads, so
 * none is ever made.
 */
package com.inappertising.ads.ad.models;

public class Ad {
}
