/*
 * Plain holder of an image path and a name, both set in the constructor.
 */
package com.evmelix.plusservice.model;

public class ExploreInfluencerModel {
    public String imagePath;
    public String name;


    public ExploreInfluencerModel(String imagePath, String name){
        this.imagePath = imagePath;
        this.name = name;
    }
}
