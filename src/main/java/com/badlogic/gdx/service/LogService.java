/*
 * Configures java.util.logging at construction from a bundled properties file, and opens the log
 * directory with the platform file opener on request.
 */
package com.badlogic.gdx.service;

import inject.Component;

import app.texture.TextureCache;

import app.file.FileOpenerRegistry;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.LogManager;

@Component
public class LogService {
    
    private static final String LOG_DIRECTORY = "/logs/com.example.marble.shoot.blast/";
    private static final String LOG_PROPERTIES_FILE_NAME = "logging.properties";
    private static final String LOG_DIRECTORY_PLACE_HOLDER = "LOG_DIRECTORY";

    public LogService() {
        FileHandle logPropertiesFile = TextureCache.resolveFile(LOG_PROPERTIES_FILE_NAME);
        // Every LOG_DIRECTORY token becomes the absolute log path, and then every backslash in the
        // text becomes a slash, because the Properties format reads backslashes as escapes.
        byte[] bytes = logPropertiesFile.readString("UTF-8")
                .replace(LOG_DIRECTORY_PLACE_HOLDER, getLogDirectory().file().getAbsolutePath())
                .replace('\\', '/')
                .getBytes(StandardCharsets.UTF_8);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        try {
            LogManager.getLogManager()
                    .readConfiguration(inputStream);
        } catch (IOException e) {
            // An unreadable configuration aborts construction with an unchecked exception.
            throw new RuntimeException(e);
        }
    }
    
    private FileHandle getLogDirectory() {
        // Creates the external directory on each call when it is missing, so both the
        // configuration and openLogDirectory get an existing folder.
        FileHandle fileHandle = Gdx.files.external(LOG_DIRECTORY);
        if (!fileHandle.exists()) {
            fileHandle.mkdirs();
        }
        return fileHandle;
    }
    
    public void openLogDirectory() {
        FileOpenerRegistry.getOpener().open(getLogDirectory().file());
    }
}
