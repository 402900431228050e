package icg.tpv.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged list shown in a viewer: its elements, its number (from 1) and the number of
 * pages of the whole list.
 */
public class Page<T> {

    public List<T> elements = new ArrayList<>();
    public int numPage;
    public int totalPages;
}
