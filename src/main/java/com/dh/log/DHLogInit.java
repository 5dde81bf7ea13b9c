/*
 * Collects the settings of one log channel through chained setters, each returning this. build()
 * hands this same object to the handler as its entity and registers that handler in DHLogManager
 * under tag, so a later DHLogManager.log with that type reaches it. The handler reads the settings
 * back through the getters, and values set after build() still show, since the handler keeps a
 * reference to this object.
 */
package com.dh.log;

import android.content.Context;

import com.dh.log.base.info.DHBaseHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a log entity: build() registers the handler under the tag and hands it the entity, which
 * keeps what was set.
 */
public class DHLogInit {

    private Context context;
    private String tag;
    private Class<? extends DHBaseInfo> baseInfo;
    private DHBaseHandler handler;
    private String url;
    /**
     * Insertion-ordered, so values come back in the order they were put; a repeated key keeps its
     * first place with the newest value.
     */
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private String fileDirectory;

    private DHLogInit() {
    }

    public static DHLogInit builder() {
        return new DHLogInit();
    }

    public DHLogInit context(Context context) {
        this.context = context;
        return this;
    }

    public DHLogInit tag(String tag) {
        this.tag = tag;
        return this;
    }

    public DHLogInit baseInfo(Class<? extends DHBaseInfo> baseInfo) {
        this.baseInfo = baseInfo;
        return this;
    }

    public DHLogInit register(DHBaseHandler handler) {
        this.handler = handler;
        return this;
    }

    public DHLogInit url(String url) {
        this.url = url;
        return this;
    }

    /**
     * A value that goes into every record, over the base info's value for the same key.
     */
    public DHLogInit put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public DHLogInit fileDirectory(String fileDirectory) {
        this.fileDirectory = fileDirectory;
        return this;
    }

    /**
     * register() and tag() must be called first: a null handler throws here, and DHLogManager's
     * ConcurrentHashMap rejects a null tag.
     */
    public DHLogInit build() {
        // The entity is set before registration, so a log routed to the handler never finds it
        // without one.
        handler.setEntity(this);
        DHLogManager.register(tag, handler);
        return this;
    }

    public Context getContext() {
        return context;
    }

    public Class<? extends DHBaseInfo> getBaseInfo() {
        return baseInfo;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getValues() {
        return values;
    }

    public String getFileDirectory() {
        return fileDirectory;
    }
}
