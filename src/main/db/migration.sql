-- The category-id migration database (databases/Migration.sqlite): the short category ids of personal databases of
-- versions 1 and 2 (catId) and the category of products.sql each one became (CategoryID). An upgrade from those
-- versions copies it as it is, and DatabaseMigration.getCategoryIdConverter reads it. Built by make_assets.sh.
CREATE TABLE CategoriesMigration (CategoryID TEXT, catId TEXT);
INSERT INTO CategoriesMigration VALUES ('2cfd0dfd-e73f-4165-a2d4-d3c0c95c3925', '1'); -- Other
INSERT INTO CategoriesMigration VALUES ('2ee01aa6-d0bc-550d-aac6-a83aaeee6db0', '2'); -- Fruit and vegetables
INSERT INTO CategoriesMigration VALUES ('ef9a1556-a7f1-5278-a58b-27af93614166', '3'); -- Apples
INSERT INTO CategoriesMigration VALUES ('19102dba-3ee9-548f-b6d2-b14c78068a10', '4'); -- Bananas
INSERT INTO CategoriesMigration VALUES ('bc7f4780-291d-5376-86cc-b66f92089026', '5'); -- Tomatoes
INSERT INTO CategoriesMigration VALUES ('f410a755-f138-5afd-851b-2c63a974bac0', '6'); -- Carrots
INSERT INTO CategoriesMigration VALUES ('f9e15b26-8cda-5805-9d99-93decabc250a', '7'); -- Potatoes
INSERT INTO CategoriesMigration VALUES ('9c504296-59f9-5bff-b362-cef5bbd59f79', '8'); -- Lettuce
INSERT INTO CategoriesMigration VALUES ('3e4b6699-72bb-5382-be17-3808a274b122', '9'); -- Dairy
INSERT INTO CategoriesMigration VALUES ('4d6a20b6-aeaf-5c8b-be73-f8c700c06faa', '10'); -- Milk
INSERT INTO CategoriesMigration VALUES ('32bfe972-d34d-5dd6-b9d4-cf621705a677', '11'); -- Butter
INSERT INTO CategoriesMigration VALUES ('cc7cb9dd-b1aa-5342-891b-2ecdd0fb7afd', '12'); -- Cheese
INSERT INTO CategoriesMigration VALUES ('f00b5fbb-ff55-5dd2-a6c7-b63e813037fc', '13'); -- Yoghurt
INSERT INTO CategoriesMigration VALUES ('9ea60696-34c9-5e7a-baef-9c927582e0b0', '14'); -- Eggs
INSERT INTO CategoriesMigration VALUES ('32c38025-0ca7-5a19-ab6d-64df1f4d3366', '15'); -- Bakery
INSERT INTO CategoriesMigration VALUES ('f4f8bfca-57f3-5833-b4a3-bf7428932b58', '16'); -- Bread
INSERT INTO CategoriesMigration VALUES ('c8ac2c5b-25d0-5325-b0b5-2872aa47a56d', '17'); -- Croissants
INSERT INTO CategoriesMigration VALUES ('5c39dcd4-698e-5149-9035-a87f519ef832', '18'); -- Flour
INSERT INTO CategoriesMigration VALUES ('2e0ddb59-26c2-50be-97e9-1ecbb04bf4c9', '19'); -- Drinks
INSERT INTO CategoriesMigration VALUES ('f9f19245-c09f-58cc-baef-9302c4e969e9', '20'); -- Water
INSERT INTO CategoriesMigration VALUES ('6d4250fa-d511-5a78-b565-ecac54b18cb1', '21'); -- Orange juice
INSERT INTO CategoriesMigration VALUES ('91fedd8c-e489-5a8f-8b38-bcf6d82413b1', '22'); -- Coffee
INSERT INTO CategoriesMigration VALUES ('79ade9fe-e705-5d7e-834f-fd5f6940c30e', '23'); -- Tea
INSERT INTO CategoriesMigration VALUES ('532fdf8f-b2b2-594d-8376-e346db450f97', '24'); -- Beer
INSERT INTO CategoriesMigration VALUES ('6a92b981-f532-585c-96bd-23e12dabb54f', '25'); -- Meat and fish
INSERT INTO CategoriesMigration VALUES ('5f7b0fa0-2a1a-55bd-8de8-b07fb446944f', '26'); -- Chicken
INSERT INTO CategoriesMigration VALUES ('ab7db2fb-51df-54c9-890c-d3edc1c3e75a', '27'); -- Minced meat
INSERT INTO CategoriesMigration VALUES ('df883e85-1a6f-5893-8707-f31132b4ade0', '28'); -- Salmon
INSERT INTO CategoriesMigration VALUES ('df975038-061a-589f-b870-022b86f3867d', '29'); -- Ham
INSERT INTO CategoriesMigration VALUES ('2e65cb39-bdec-5942-8c1c-6415a895bbad', '30'); -- Household
INSERT INTO CategoriesMigration VALUES ('59f5550c-6adb-5fad-a6e4-fa85fe2d57df', '31'); -- Washing-up liquid
INSERT INTO CategoriesMigration VALUES ('9da11d5f-19c8-55f4-8bcc-9ed963e4098b', '32'); -- Toilet paper
INSERT INTO CategoriesMigration VALUES ('95105f09-67b8-56f2-83db-945dc19891a6', '33'); -- Batteries
