/*
 * Holds no fields or methods; it is passed beside a ResponseWork to onResult.
 */
package com.http.network.model;

public class RequestWork {
}
