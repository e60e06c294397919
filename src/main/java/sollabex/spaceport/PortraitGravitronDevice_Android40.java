/*
 * Uses the Android23 orientation mapping as is, adding no members.
 */
package sollabex.spaceport;

class PortraitGravitronDevice_Android40 extends PortraitGravitronDevice_Android23
{
}
