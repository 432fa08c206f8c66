// Stand-in for the ad service's AdRequest: asks for nothing.
package com.google.ads;

public class AdRequest {
}
