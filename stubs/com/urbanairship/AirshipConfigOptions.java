package com.urbanairship;

/**
 * Stand-in for Urban Airship's configuration: the keys, secrets and sender id of an app.
 */
public class AirshipConfigOptions {
    public String gcmSender;
    public String developmentAppKey;
    public String developmentAppSecret;
    public String productionAppKey;
    public String productionAppSecret;
    public boolean inProduction;
}
