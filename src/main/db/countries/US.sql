-- What differs in the products database of the United States (make_assets.sh applies it after products.sql):
-- no IBAN here, so no IBAN pattern or length and no national account number pattern; the cashback banks.
INSERT INTO Parameters VALUES ('IBANRegEx', '');
INSERT INTO Parameters VALUES ('IBANLength', '');
INSERT INTO Parameters VALUES ('BBANRegEx', '');
INSERT INTO CashbackBanks VALUES ('BOFAUS3N', 'Bank of America');
INSERT INTO CashbackBanks VALUES ('CHASUS33', 'Chase');
