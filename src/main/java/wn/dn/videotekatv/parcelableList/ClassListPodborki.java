/*
 * Read-only holder of four strings given to the constructor and exposed only through getters;
 * num_elem is kept as text, not a number.
 */
package wn.dn.videotekatv.parcelableList;

public class ClassListPodborki {
    private   String name;
    private   String num_elem;
    private   String poster;
    private   String news_ids;


    public ClassListPodborki(String name, String num_elem, String poster, String news_ids) {
        this.name = name;
        this.num_elem = num_elem;
        this.poster = poster;
        this.news_ids = news_ids;

    }

    public String getName() {
        return name;
    }

    public String getNum_elem() {
        return num_elem;
    }

    public String getPoster() {
        return poster;
    }

    public String getNews_ids() {
        return news_ids;
    }
}
