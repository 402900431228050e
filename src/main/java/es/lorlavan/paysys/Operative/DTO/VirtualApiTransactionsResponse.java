package es.lorlavan.paysys.Operative.DTO;

import java.util.List;

/**
 * Answer of the virtual payment API to the query of the operations between two dates.
 */
public class VirtualApiTransactionsResponse {

    private Info info;

    public Info getInfo() {
        return info;
    }

    /**
     * Information of the answer: its result and the operations found.
     */
    public static class Info {

        private ResultDataVirtualApi result;
        private Data data;

        public ResultDataVirtualApi getResult() {
            return result;
        }

        public Data getData() {
            return data;
        }
    }

    /**
     * Operations found and how many they are.
     */
    public static class Data {

        private int numRecords;
        private List<OperationsVirtualApi> operations;

        public int getNumRecords() {
            return numRecords;
        }

        public List<OperationsVirtualApi> getOperations() {
            return operations;
        }
    }
}
