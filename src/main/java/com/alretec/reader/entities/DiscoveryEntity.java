package com.alretec.reader.entities;

import java.util.ArrayList;

/**
 * Discovery page data: the panel rows and the banner pages.
 */
public class DiscoveryEntity {
    private ArrayList<DiscoveryItemEntity> panel;
    private ArrayList<DiscoveryItemEntity> banner;

    public ArrayList<DiscoveryItemEntity> getPanel() {
        return panel;
    }

    public ArrayList<DiscoveryItemEntity> getBanner() {
        return banner;
    }
}
