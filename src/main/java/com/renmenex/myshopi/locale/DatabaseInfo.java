/*
 * Describes one database entry for a country from the countries asset. The schema number arrives
 * as text and is parsed here, so non-numeric text throws NumberFormatException, which is not a
 * JSONException.
 */
package com.renmenex.myshopi.locale;

public final class DatabaseInfo {
        public String fileName;
        public int schemaNumber;
        public String generationDate;
        public String dataType;

        public DatabaseInfo(String fileName, String aSchemaNumber, String generationDate, String dataType) {
                this.fileName = fileName;
                this.schemaNumber = Integer.parseInt(aSchemaNumber);
                this.generationDate = generationDate;
                this.dataType = dataType;
        }
}
