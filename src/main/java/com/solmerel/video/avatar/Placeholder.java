/*
 * Empty class with no fields, constructors or methods.
 */
package com.solmerel.video.avatar;

public class Placeholder{
}
