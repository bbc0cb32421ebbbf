/*
 * Holds a retailer's data, with its leaflets and folders found on first access and then kept.
 * Leaflets are those in LeafletCache whose retailer is this exact instance. Folders are looked up
 * in TagCache by guid, in folderGuids order. Retailers sort by sortOrder, then by name.
 */
package com.renmenex.leaflets.model;

import com.renmenex.leaflets.cache.LeafletCache;
import com.renmenex.leaflets.cache.TagCache;

import java.util.ArrayList;
import java.util.UUID;

public final class Retailer
        implements Comparable {
    /**
     * One lock guards both lazy lists, so concurrent first calls build each list only once.
     */
    private Object lock = new Object();

    /**
     * Members
     */
    public UUID guid;
    public String name;
    public String address;
    public String code;
    public String logoUrl;
    public int sortOrder;
    public boolean hasLeaflets;
    public boolean isEnabled;
    public boolean hasStore;
    private ArrayList<UUID> folderGuids;
    private ArrayList<LeafletFolder> folders;
    private ArrayList<Leaflet> leaflets;

    public Retailer(UUID guid, String name, String address, String code, String logoUrl,
            int sortOrder, boolean hasLeaflets, boolean isEnabled, boolean hasStore,
            ArrayList<UUID> folderGuids) {
        this.guid = guid;
        this.name = name;
        this.address = address;
        this.code = code;
        this.logoUrl = logoUrl;
        this.sortOrder = sortOrder;
        this.hasLeaflets = hasLeaflets;
        this.isEnabled = isEnabled;
        this.hasStore = hasStore;
        this.folderGuids = folderGuids;
    }

    /**
     * Methods
     */
    public ArrayList<Leaflet> getLeaflets() {
        synchronized (lock) {
            if (this.leaflets == null) {
                this.leaflets = new ArrayList<Leaflet>();
                for (Leaflet leaflet : LeafletCache.getLeaflets()) {
                    // Matching is by reference, so only the instance that Leaflet's constructor
                    // got from RetailerCache collects leaflets.
                    if (leaflet.retailer == this)
                        this.leaflets.add(leaflet);
                }
            }
        }
        // The cached list itself is returned; LeafletInfoView copies it before removing entries.
        return this.leaflets;
    }

    public ArrayList<LeafletFolder> getFolders() {
        synchronized (lock) {
            if (this.folders == null) {
                this.folders = new ArrayList<LeafletFolder>();
                // folderGuids must not be null, and each guid adds exactly one entry, whatever
                // getTag returns for it.
                for (UUID folderGuid : this.folderGuids) {
                    this.folders.add(TagCache.getTag(folderGuid));
                }
            }
        }
        return this.folders;
    }

    @Override
    public int compareTo(Object obj) {
        Retailer other = (Retailer) obj;
        int comparison = 0;

        // The sortOrder result is weighted by 100; the name comparison is used only when the
        // sortOrders are equal. Example: sortOrder 1 vs 2 gives -100. If either name is null,
        // the names add nothing.
        comparison += Integer.valueOf(this.sortOrder).compareTo(Integer.valueOf(other.sortOrder)) * 100;

        if (comparison == 0 && this.name != null && other.name != null)
            comparison += this.name.compareTo(other.name);

        return comparison;
    }
}
