/*
 * Groups an approval bill's header with its detail rows: DTBillHeader holds one DTBillHeaderVO and
 * DTBillDetail a list of DTBillDetailVO. Both row types are non-static inner classes. Each
 * instance is therefore tied to an enclosing ApprovalBillDetail, and serialising a row also
 * serialises that outer object. All values, including quantities, prices and tax rate, are Strings
 * that are only stored and returned, and no totals or differences are computed here.
 */
package cn.com.fenvolio.app.results.approval;

import java.io.Serializable;
import java.util.List;

public class ApprovalBillDetail implements Serializable {

    /**
     * Null until set; the setter keeps the list reference it is given, so later changes made
     * through that reference show up here.
     */
    private List<DTBillDetailVO> DTBillDetail;
    /**
     * The header and every row each carry BillNO and BillTypeCode, but nothing here checks that
     * they match.
     */
    private DTBillHeaderVO DTBillHeader;

    public List<DTBillDetailVO> getDTBillDetail() {
        return DTBillDetail;
    }

    public void setDTBillDetail(List<DTBillDetailVO> DTBillDetail) {
        this.DTBillDetail = DTBillDetail;
    }

    public DTBillHeaderVO getDTBillHeader() {
        return DTBillHeader;
    }

    public void setDTBillHeader(DTBillHeaderVO DTBillHeader) {
        this.DTBillHeader = DTBillHeader;
    }

    /**
     * As an inner class it can only be created through an existing outer instance, written
     * outer.new DTBillDetailVO(), and it keeps a hidden reference to that instance.
     */
    public class DTBillDetailVO implements Serializable {

        private String ApplyDeptName;
        private String ApplyUser;
        private String ApplyUserTel;
        /**
         * Begin and end quantities are text, so any change between them has to be computed after
         * parsing both.
         */
        private String BeginQuantity;
        private String BillNO;
        private String BillRowNO;
        private String BillTypeCode;
        private String DetailNotes;
        private String EndQuantity;
        private String MaterialCode;
        private String MaterialDesc;
        private String MaterialFullName;
        private String MaterialType;
        private String MeasureUnit;
        /**
         * Stored as given rather than derived from TaxPrice and RecentTaxPrice, so it can disagree
         * with them when they are set separately.
         */
        private String PriceDiff;
        private String RecentTaxPrice;
        private String TaxPrice;
        /**
         * Text with no stated scale; nothing here converts it or relates it to TaxPrice and
         * UnTaxPrice.
         */
        private String TaxRate;
        private String UnTaxPrice;
        private String WarehouseName;

        public String getApplyDeptName() {
            return ApplyDeptName;
        }

        public void setApplyDeptName(String ApplyDeptName) {
            this.ApplyDeptName = ApplyDeptName;
        }

        public String getApplyUser() {
            return ApplyUser;
        }

        public void setApplyUser(String ApplyUser) {
            this.ApplyUser = ApplyUser;
        }

        public String getApplyUserTel() {
            return ApplyUserTel;
        }

        public void setApplyUserTel(String ApplyUserTel) {
            this.ApplyUserTel = ApplyUserTel;
        }

        public String getBeginQuantity() {
            return BeginQuantity;
        }

        public void setBeginQuantity(String BeginQuantity) {
            this.BeginQuantity = BeginQuantity;
        }

        public String getBillNO() {
            return BillNO;
        }

        public void setBillNO(String BillNO) {
            this.BillNO = BillNO;
        }

        public String getBillRowNO() {
            return BillRowNO;
        }

        public void setBillRowNO(String BillRowNO) {
            this.BillRowNO = BillRowNO;
        }

        public String getBillTypeCode() {
            return BillTypeCode;
        }

        public void setBillTypeCode(String BillTypeCode) {
            this.BillTypeCode = BillTypeCode;
        }

        public String getDetailNotes() {
            return DetailNotes;
        }

        public void setDetailNotes(String DetailNotes) {
            this.DetailNotes = DetailNotes;
        }

        public String getEndQuantity() {
            return EndQuantity;
        }

        public void setEndQuantity(String EndQuantity) {
            this.EndQuantity = EndQuantity;
        }

        public String getMaterialCode() {
            return MaterialCode;
        }

        public void setMaterialCode(String MaterialCode) {
            this.MaterialCode = MaterialCode;
        }

        public String getMaterialDesc() {
            return MaterialDesc;
        }

        public void setMaterialDesc(String MaterialDesc) {
            this.MaterialDesc = MaterialDesc;
        }

        public String getMaterialFullName() {
            return MaterialFullName;
        }

        public void setMaterialFullName(String MaterialFullName) {
            this.MaterialFullName = MaterialFullName;
        }

        public String getMaterialType() {
            return MaterialType;
        }

        public void setMaterialType(String MaterialType) {
            this.MaterialType = MaterialType;
        }

        public String getMeasureUnit() {
            return MeasureUnit;
        }

        public void setMeasureUnit(String MeasureUnit) {
            this.MeasureUnit = MeasureUnit;
        }

        public String getPriceDiff() {
            return PriceDiff;
        }

        public void setPriceDiff(String PriceDiff) {
            this.PriceDiff = PriceDiff;
        }

        public String getRecentTaxPrice() {
            return RecentTaxPrice;
        }

        public void setRecentTaxPrice(String RecentTaxPrice) {
            this.RecentTaxPrice = RecentTaxPrice;
        }

        public String getTaxPrice() {
            return TaxPrice;
        }

        public void setTaxPrice(String TaxPrice) {
            this.TaxPrice = TaxPrice;
        }

        public String getTaxRate() {
            return TaxRate;
        }

        public void setTaxRate(String TaxRate) {
            this.TaxRate = TaxRate;
        }

        public String getUnTaxPrice() {
            return UnTaxPrice;
        }

        public void setUnTaxPrice(String UnTaxPrice) {
            this.UnTaxPrice = UnTaxPrice;
        }

        public String getWarehouseName() {
            return WarehouseName;
        }

        public void setWarehouseName(String WarehouseName) {
            this.WarehouseName = WarehouseName;
        }
    }

    /**
     * Inner class like DTBillDetailVO: it needs an enclosing ApprovalBillDetail to be created and
     * keeps a reference to it.
     */
    public class DTBillHeaderVO implements Serializable {

        /**
         * Audit and edit dates are Strings in whatever format the setter was given; no parsing
         * takes place.
         */
        private String AuditDate;
        private String AuditUser;
        private String BillDate;
        private String BillNO;
        private String BillTypeCode;
        private String EditDate;
        private String EditUser;
        private String Notes;
        /**
         * Supplier and its contacts are separate fields, and each stays null until set.
         */
        private String Supplier;
        private String SupplierContacts;

        public String getAuditDate() {
            return AuditDate;
        }

        public void setAuditDate(String AuditDate) {
            this.AuditDate = AuditDate;
        }

        public String getAuditUser() {
            return AuditUser;
        }

        public void setAuditUser(String AuditUser) {
            this.AuditUser = AuditUser;
        }

        public String getBillDate() {
            return BillDate;
        }

        public void setBillDate(String BillDate) {
            this.BillDate = BillDate;
        }

        public String getBillNO() {
            return BillNO;
        }

        public void setBillNO(String BillNO) {
            this.BillNO = BillNO;
        }

        public String getBillTypeCode() {
            return BillTypeCode;
        }

        public void setBillTypeCode(String BillTypeCode) {
            this.BillTypeCode = BillTypeCode;
        }

        public String getEditDate() {
            return EditDate;
        }

        public void setEditDate(String EditDate) {
            this.EditDate = EditDate;
        }

        public String getEditUser() {
            return EditUser;
        }

        public void setEditUser(String EditUser) {
            this.EditUser = EditUser;
        }

        public String getNotes() {
            return Notes;
        }

        public void setNotes(String Notes) {
            this.Notes = Notes;
        }

        public String getSupplier() {
            return Supplier;
        }

        public void setSupplier(String Supplier) {
            this.Supplier = Supplier;
        }

        public String getSupplierContacts() {
            return SupplierContacts;
        }

        public void setSupplierContacts(String SupplierContacts) {
            this.SupplierContacts = SupplierContacts;
        }
    }
}
