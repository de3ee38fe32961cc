package view;

/**
 * A scanned cabinet code: the raw text and the cabinet model it names.
 */
public class SellMachineScanResult {
    private String model;
    private String result;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
