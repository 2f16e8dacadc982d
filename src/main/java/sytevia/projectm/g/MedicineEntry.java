/*
 * Holds one medicine's id and name; toString returns the name, so lists that render entries
 * through toString show names.
 */
package sytevia.projectm.g;

public class MedicineEntry {

    private Integer id = null;
    private String name = null;

    public MedicineEntry() {

    }

    public MedicineEntry(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
