package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

/** Stand-in for the ad network's consent call: it keeps the consent given; no ad network runs here. */
public class InMobiConsent {
    static JSONObject consent;

    public static void updateGDPRConsent(JSONObject consentObject) {
        consent = consentObject;
    }
}
