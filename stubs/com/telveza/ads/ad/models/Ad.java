/*
 * Stand-in for the ad network's ad model: a blank ad, with nothing to show.
 */
package com.telveza.ads.ad.models;

public class Ad {
}
