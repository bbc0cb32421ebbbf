/*
 * Holds one category's id, name and image as public fields, all set by the constructor.
 */
package com.renmenex.myshopi.BusinessObjects;

import android.graphics.Bitmap;

import java.util.UUID;

public class Category {
    public UUID id;
    public String name;
    public Bitmap image;


    public Category(UUID arg_Id, String arg_Name, Bitmap arg_Image){
        id = arg_Id;
        name = arg_Name;
        image=arg_Image;
    }

}
