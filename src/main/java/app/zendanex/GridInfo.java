package app.zendanex;

/**
 * Immutable value class with four fields; equals, hashCode and toString all cover every field.
 */
public final class GridInfo {
    private final int pageCount;
    private final int currentPageNumber;
    private final boolean nextPagePossible;
    private final boolean previousPagePossible;


        /**
         *
         * @param pageCount the total number of pages
         * Invoke getPageCount() to get total number of pages
         *
         * @param currentPageNumber the current page number.
         * Invoke getCurrentPageNumber() to get current page number
         *
         * @param isNextPagePossible whether next page is a possibility.
         *
         * Invoke isNextPagePossible() to get the boolean value
         *
         * @param isPreviousPagePossible whether previous page is a possibility.
         *
         * Invoke isPreviousPagePossible() to get the boolean value
         */
    public GridInfo(int pageCount, int currentPageNumber, boolean isNextPagePossible, boolean isPreviousPagePossible) {
        // Values are stored as given; nothing checks that currentPageNumber lies within pageCount
        // or that the flags agree with it.
        this.pageCount = pageCount;
        this.currentPageNumber = currentPageNumber;
        this.nextPagePossible = isNextPagePossible;
        this.previousPagePossible = isPreviousPagePossible;
    }

    /**
     * Builds a new instance from all four arguments and ignores the current fields.
     */
    public GridInfo copy(int pageCount, int currentPageNumber, boolean isNextPagePossible, boolean isPreviousPagePossible) {
        return new GridInfo(pageCount, currentPageNumber, isNextPagePossible, isPreviousPagePossible);
    }

    public int getCurrentPageNumber() {
        return this.currentPageNumber;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public boolean isNextPagePossible() {
        return this.nextPagePossible;
    }

    public boolean isPreviousPagePossible() {
        return this.previousPagePossible;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof GridInfo)) {
            return false;
        } else {
            GridInfo gridInfo = (GridInfo) other;
            if (this.pageCount != gridInfo.pageCount) {
                return false;
            } else if (this.currentPageNumber != gridInfo.currentPageNumber) {
                return false;
            } else if (this.nextPagePossible != gridInfo.nextPagePossible) {
                return false;
            } else {
                return this.previousPagePossible == gridInfo.previousPagePossible;
            }
        }
    }

    /**
     * Standard 31-based combination in field order, so two equal instances always hash the same.
     * For example, with 2 pages, page 1 and both flags false, Boolean.hashCode(false) is 1237 and
     * the result is ((2*31+1)*31+1237)*31+1237.
     */
    public int hashCode() {
        int hash = Integer.hashCode(this.pageCount);
        int result = ((hash * 31 + Integer.hashCode(this.currentPageNumber)) * 31 + Boolean.hashCode(this.nextPagePossible)) * 31;
        hash = Boolean.hashCode(this.previousPagePossible);
        return result + hash;
    }

    public String toString() {
        return "GridInfo(pageCount="
                + this.pageCount
                + ", currentPageNumber="
                + this.currentPageNumber
                + ", isNextPagePossible="
                + this.nextPagePossible
                + ", isPreviousPagePossible="
                + this.previousPagePossible
                + ")";
    }
}
