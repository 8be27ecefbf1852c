package com.evmelix.castkit.model;

import java.util.List;

/**
 * JSON body of POST /reviews/add: a review of channel uid, with its score and photo urls.
 */
public class ReviewParam {
    /**
     * Gson takes these public field names as the JSON keys, so renaming one changes the request
     * body.
     */
    public int uid;
    public String text;
    public float score;
    public List<String> photos;

    public ReviewParam(int uid, String text, float score, List<String> photos) {
        this.uid = uid;
        this.text = text;
        this.score = score;
        this.photos = photos;
    }
}
