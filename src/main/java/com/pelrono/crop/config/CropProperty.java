package com.pelrono.crop.config;

/**
 * Crop settings handed to onSelectImageCallback with a picked photo.
 */
public class CropProperty {
}
