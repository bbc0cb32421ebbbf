/*
 * Adapts a leaflet entry to the Category2 model. Saving and deleting keep the database,
 * CategoryCache and the parent's child list in step, and pass the category to SyncHandler when
 * conflict is set. isEnabled and isActive both return false.
 */
package com.renmenex.leaflets.model;

import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.dataAccess.DA_CategoryLeaflet;
import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.sync.engine.SyncHandler;

import java.util.UUID;

public class LeafletCategory extends Category2 {
    public Leaflet leaflet;
    public UUID guid;
    public String title;
    public String imageUrl;

    public LeafletCategory(String code, UUID guid) {
        // The code serves as both name fields and the only keyword, the id is random and the ean
        // is null.
        super(UUID.randomUUID(), code, code, null, Category2.DEFAULT_ROOT_ID, null, new String[] {code}, 0, false, null, true, false, null);
        this.title = code;
        this.guid = guid;
    }

    public LeafletCategory(UUID id, String ean, String name, UUID guid, String imageUrl) {
        // The name fills both name fields and the keyword, and the given id and ean are kept.
        super(id, name, name, ean, Category2.DEFAULT_ROOT_ID, null, new String[] {name}, 0, false, null, true, false, null);
        this.title = name;
        this.guid = guid;
        this.imageUrl = imageUrl;
    }

    /**
     * The saved crop: the code holds its ImageStorage URI.
     */
    public String getImage() {
        return getCode();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void save(boolean conflict) {
        // An id is assigned before the upsert, so the stored row has one.
        if (id == null) {
            id = UUID.randomUUID();
        }
        // The DA_CategoryLeaflet method is called by its name string, so "upsert" has to match a
        // static method taking this category.
        ThreadHelper.invokeStaticWithArg(DA_CategoryLeaflet.class, "upsert", this);

        CategoryCache.add(this);

        // The contains check stops repeated saves from adding the same child twice.
        if (!getParent().getChildren().contains(this))
            getParent().getChildren().add(this);

        if (conflict)
            SyncHandler.handle(this);
    }

    @Override
    public void delete(boolean conflict) {

        // Delete mirrors save in reverse: parent list, then cache, then database, then sync, and
        // finally removeLocal with the same flag.
        getParent().getChildren().remove(this);

        // We delete the category in the cache and in the DB
        CategoryCache.remove(this);
        ThreadHelper.invokeStaticWithArg(DA_CategoryLeaflet.class, "delete", this);
        if (conflict)
            SyncHandler.handle(this);

        removeLocal(conflict);
    }
}
