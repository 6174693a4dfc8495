/*
 * Wraps a discovery page reply: a status code, a server message and one DiscoveryEntity payload,
 * each returned unchanged by its getter.
 */
package com.alretec.reader.entities.response;

import com.alretec.reader.entities.DiscoveryEntity;

public class DiscoveryResponse {
    private int status;
    private String message;
    private DiscoveryEntity data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DiscoveryEntity getData() {
        return data;
    }
}
