/*
 * Holds one parsed icon set: the app_version text and the raw list of groups.
 */
package com.lanrara.nswallet.icons;

import java.util.ArrayList;

public final class IconSet
{
    String version;
    ArrayList groups = new ArrayList();
}
