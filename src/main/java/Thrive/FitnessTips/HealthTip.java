/*
 * A holder for one tip. Its title starts as an error message, which is shown unless something
 * replaces it.
 */
package Thrive.FitnessTips;

public class HealthTip {
	String title = "So sorry, there is a problem with your I Thrive please try reloading your I Thrive App";
	String description = "";
	String author;
	String imgUrl;
	String location;
	
	public HealthTip(){		
	}
}
