/*
 * Stand-in for the U8 channel SDK's product query answer, which no registry serves: no store
 * answers here, so it carries nothing.
 */
package com.u8.sdk;

public class ProductQueryResult {
}
