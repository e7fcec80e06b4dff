/*
 * Msgpack response of /register, adding the device token and its identification source to
 * BaseResult's fields. These two sit at encoded positions 2 and 3.
 */
package com.cydero.analytics.model;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class RegistrationResult extends BaseResult {

    @Index(2)
    private String token;

    @Index(3)
    private String identificationSource;

    /**
     * A new instance counts as successful until setSuccess says otherwise.
     */
    public RegistrationResult() {
        setSuccess(true);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIdentificationSource() {
        return identificationSource;
    }

    public void setIdentificationSource(String identificationSource) {
        this.identificationSource = identificationSource;
    }

    /**
     * The BaseResult fields are not included in this text.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("RegistrationResult");
        sb.append("{token='").append(token).append('\'');
        sb.append(", identificationSource='").append(identificationSource).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
