/*
 * Holds Cells in a doubly linked list with head, tail and a size count. reposition keeps the list
 * ordered ascending by cost plus heuristic after one cell's values change. remove finds a cell by
 * equals and unlinks it, returning null when it is absent.
 */
package unnamed;

public final class CellList {

    public int size;
    public Cell head;
    public Cell tail;

    public CellList() {
        head = null;
        tail = null;
        size = 0;
    }

    public final void addFirst(final Cell c){
        c.next = head;
        c.prev = null;
        if (head != null) {
            head.prev = c;
        }
        head = c;
        if (tail == null) {
            tail = head;
        }
        ++size;
    }

    public final void addLast(final Cell c){
        c.prev = tail;
        c.next = null;
        if (tail != null) {
            tail.next = c;
        }
        tail = c;
        if (head == null) {
            head = tail;
        }
        ++size;
    }

    public final Cell remove(final Cell c) {
        Cell cur;
        for (cur = head; cur != null && !cur.equals(c); cur = cur.next) {
        }
        if (cur != null) {
            if (cur.prev != null) {
                cur.prev.next = cur.next;
            } else {
                head = cur.next;
            }
            if (cur.next != null) {
                cur.next.prev = cur.prev;
            } else {
                tail = cur.prev;
            }
            --size;
            return cur;
        } else {
            return null;
        }
    }

    public final void reposition(final Cell c) {
        Cell cur;
        // A cell that is not smaller than its predecessor either stays put or moves toward the
        // tail; otherwise it moves toward the head.
        if (c.prev == null || c.cost + c.heuristic >= c.prev.cost + c.prev.heuristic) {
            if (c.next == null || c.cost + c.heuristic <= c.next.cost + c.next.heuristic) {
                return;
            }
            c.moved = true;
            c.next.prev = c.prev;
            if (c.prev == null) {
                head = c.next;
            } else {
                c.prev.next = c.next;
            }
            // Stops at the first cell whose sum is not below c's, so c lands before equal sums.
            // For example, with sums 2, 5, 7 and the middle raised to 8, the walk runs off the end
            // and c becomes the tail.
            for (cur = c.next; cur != null && c.cost + c.heuristic > cur.cost + cur.heuristic; cur = cur.next) {
            }
            if (cur == null) {
                // addLast increments size, so this decrement keeps the count unchanged for a cell
                // that was only unlinked.
                --size;
                addLast(c);
            } else {
                cur.prev.next = c;
                c.prev = cur.prev;
                cur.prev = c;
                c.next = cur;
            }
        } else {
            c.prev.next = c.next;
            if (c.next == null) {
                tail = c.prev;
            } else {
                c.next.prev = c.prev;
            }
            // Stops at the first cell whose sum is not above c's, placing c after equal sums;
            // running off the front re-adds it as head.
            for (cur = c.prev; cur != null && c.cost + c.heuristic < cur.cost + cur.heuristic; cur = cur.prev) {
            }
            if (cur == null) {
                --size;
                addFirst(c);
            } else {
                cur.next.prev = c;
                c.next = cur.next;
                cur.next = c;
                c.prev = cur;
            }
        }
    }

}
