/*
 * Maps each TransitionEffect ordinal to a case number from 1 to 16 for switch statements over the
 * effect. The array is sized from values(), so any constant not assigned below keeps 0, which
 * matches no case. Each assignment has its own try block: a NoSuchFieldError for one constant is
 * swallowed and the remaining entries are still filled.
 */
package com.obvitix.launcher;

class TransitionSwitchMap
{

	/**
	 * The array is indexed by ordinal and filled from the current ordinals when the class
	 * initializes; for example, if Tablet's ordinal is 1, entry 1 holds 2.
	 */
	static final int transitionEffectSwitchMap[] = new int[TransitionEffect.values().length];

	static 
	{
		try
		{
			// The case numbers follow the order of these assignments, not the ordinals: Standard
			// is 1 and CarouselRight is 16.
			transitionEffectSwitchMap[TransitionEffect.Standard.ordinal()] = 1;
		}
		catch (NoSuchFieldError _ex) { }
		try
		{
			transitionEffectSwitchMap[TransitionEffect.Tablet.ordinal()] = 2;
		}
		catch (NoSuchFieldError _ex) { }
		try
		{
			transitionEffectSwitchMap[TransitionEffect.ZoomIn.ordinal()] = 3;
		}
		catch (NoSuchFieldError _ex) { }
		try
		{
			transitionEffectSwitchMap[TransitionEffect.ZoomOut.ordinal()] = 4;
		}
		catch (NoSuchFieldError _ex) { }
		try
		{
			transitionEffectSwitchMap[TransitionEffect.RotateUp.ordinal()] = 5;
		}
		catch (NoSuchFieldError _ex) { }
		try
		{
			transitionEffectSwitchMap[TransitionEffect.RotateDown.ordinal()] = 6;
		}
		catch (NoSuchFieldError _ex) { }
		try
		{
			transitionEffectSwitchMap[TransitionEffect.Spin.ordinal()] = 7;
		}
		catch (NoSuchFieldError _ex) { }
		try
		{
			transitionEffectSwitchMap[TransitionEffect.Flip.ordinal()] = 8;
		}
		catch (NoSuchFieldError _ex) { }
		try
		{
			transitionEffectSwitchMap[TransitionEffect.CubeIn.ordinal()] = 9;
		}
		catch (NoSuchFieldError _ex) { }
		try
		{
			transitionEffectSwitchMap[TransitionEffect.CubeOut.ordinal()] = 10;
		}
		catch (NoSuchFieldError _ex) { }
		try
		{
			transitionEffectSwitchMap[TransitionEffect.Stack.ordinal()] = 11;
		}
		catch (NoSuchFieldError _ex) { }
		try
		{
			transitionEffectSwitchMap[TransitionEffect.Accordion.ordinal()] = 12;
		}
		catch (NoSuchFieldError _ex) { }
		try
		{
			transitionEffectSwitchMap[TransitionEffect.CylinderIn.ordinal()] = 13;
		}
		catch (NoSuchFieldError _ex) { }
		try
		{
			transitionEffectSwitchMap[TransitionEffect.CylinderOut.ordinal()] = 14;
		}
		catch (NoSuchFieldError _ex) { }
		try
		{
			transitionEffectSwitchMap[TransitionEffect.CarouselLeft.ordinal()] = 15;
		}
		catch (NoSuchFieldError _ex) { }
		try
		{
			transitionEffectSwitchMap[TransitionEffect.CarouselRight.ordinal()] = 16;
		}
		catch (NoSuchFieldError _ex) { }
	}
}
