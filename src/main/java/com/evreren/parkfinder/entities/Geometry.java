/*
 * Declares an empty entity type with no fields or methods.
 */
package com.evreren.parkfinder.entities;

public class Geometry
{
}
