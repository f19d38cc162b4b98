package com.pridanex.scout.contact.utility;

import java.util.ArrayList;

/**
 * Told the rows a search left in the import list, so the screen can show its empty text.
 */
public interface NoMatchFound {
    void onListChange(ArrayList arrayList);
}
