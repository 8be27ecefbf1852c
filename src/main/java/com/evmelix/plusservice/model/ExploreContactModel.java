/*
 * Plain holder pairing an image path with a name, both given to the constructor.
 */
package com.evmelix.plusservice.model;

public class ExploreContactModel {
    public String imagePath;
    public String name;


    public ExploreContactModel(String imagePath, String name){
        this.imagePath = imagePath;
        this.name = name;
    }
}
