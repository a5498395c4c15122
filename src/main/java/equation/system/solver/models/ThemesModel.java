/*
 * Holds a name and title pair for a theme entry, set through the constructor or the setters.
 */
package equation.system.solver.models;

public class ThemesModel {

    private String testName;
    private String titleTest;

    public  ThemesModel(String name,String title){
        this.testName=name;
        this.titleTest=title;

    }

    /**
     * Leaves both fields null until the setters run.
     */
    public ThemesModel() {

    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTitleTest() {
        return titleTest;
    }

    public void setTitleTest(String titleTest) {
        this.titleTest = titleTest;
    }
}
