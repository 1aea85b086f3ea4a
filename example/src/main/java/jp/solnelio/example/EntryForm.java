/*
 * Session-held form whose items list receives indexed parameters such as items[0] on POST.
 */
package jp.solnelio.example;

import java.util.ArrayList;
import java.util.List;

public class EntryForm {

    private List<String> items = new ArrayList<String>();

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
