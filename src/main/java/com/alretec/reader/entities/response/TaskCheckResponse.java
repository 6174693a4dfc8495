package com.alretec.reader.entities.response;

/**
 * Number of tasks whose reward waits to be taken, as a string.
 */
public class TaskCheckResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String count;

        public String getCount() {
            return count;
        }
    }
}
