/*
 * Wraps one VIPZoneEntity payload and has no status field of its own.
 */
package com.alretec.reader.entities.response;

import com.alretec.reader.entities.VIPZoneEntity;

public class VIPZoneResponse {
    private VIPZoneEntity data;

    public VIPZoneEntity getData() {
        return data;
    }
}
