/*
 * Holds a shared array of 34 raw attribute resource ids: one standalone value followed by 33
 * consecutive ones.
 */
package app.image;

public abstract class ThemeAttrs {

  public static final int[] attributeIds =
      new int[] {
        2130903254,
        2130903584,
        2130903585,
        2130903586,
        2130903587,
        2130903588,
        2130903589,
        2130903590,
        2130903591,
        2130903592,
        2130903593,
        2130903594,
        2130903595,
        2130903596,
        2130903597,
        2130903598,
        2130903599,
        2130903600,
        2130903601,
        2130903602,
        2130903603,
        2130903604,
        2130903605,
        2130903606,
        2130903607,
        2130903608,
        2130903609,
        2130903610,
        2130903611,
        2130903612,
        2130903613,
        2130903614,
        2130903615,
        2130903616,
      };
}
