/*
 * Serializes a map to JSON with Gson and writes it to a file of the given name in the given
 * folder, returning that file's path. A write failure becomes a DataSourceException that carries
 * the file path and the IO error message.
 */
package com.hp.lft.unittesting.datadriving;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * Writes data, such as a BPT run's output parameters, as JSON files.
 */
class DataStorage {

    static String save(Map<String, Object> data, String folderPath, String fileName) throws DataSourceException {
        File file = new File(folderPath, fileName);
        try {
            Files.writeString(file.toPath(), new Gson().toJson(data));
        } catch (IOException e) {
            String message = String.format("Error writing to file '%s', error message is: '%s'", file.getPath(), e.getMessage());
            throw new DataSourceException(message, e);
        }
        return file.getPath();
    }
}
