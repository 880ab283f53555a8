/*
 * Serializable preview for one phone number: name, one image and video string, and image and word
 * lists that start empty.
 */
package com.garledor.taofu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreviewData implements Serializable {
   public String phone;
   public String name;
   public String image;
   public String video;
   public List<String> images =new ArrayList<>();
   public List<String> words =new ArrayList<>();
}
