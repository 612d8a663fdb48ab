// Stand-in for the Mintegral SDK: a native ad's material; the handlers fill it from the unit id.
package com.mbridge.msdk.out;

public class Campaign {
    String appName;
    String appDesc;
    String imageUrl;
    String adCall;

    static Campaign fromUnitId(String unitId) {
        Campaign campaign = new Campaign();
        campaign.appName = "Mintegral " + unitId;
        campaign.appDesc = "Mintegral native ad of unit " + unitId;
        campaign.imageUrl = "https://cdn.mintegral.example/" + unitId + ".jpg";
        campaign.adCall = "Install";
        return campaign;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAdCall() {
        return adCall;
    }
}
