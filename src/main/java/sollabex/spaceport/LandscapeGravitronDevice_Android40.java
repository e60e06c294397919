/*
 * Inherits the Android23 landscape mapping and adds nothing of its own.
 */
package sollabex.spaceport;

class LandscapeGravitronDevice_Android40 extends LandscapeGravitronDevice_Android23 {
}
