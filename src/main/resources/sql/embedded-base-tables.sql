-- Creates the embedded Derby database in the working folder with the base tables that patch
-- level 0 of DBHelper only indexes on Derby. Run once, from the folder the program runs in.
connect 'jdbc:derby:aquatronica;create=true';
create table sensor (sens_id int not null generated always as identity primary key, sens_name varchar(20) not null, sens_value varchar(20) not null, sens_status int not null, sens_timestamp timestamp default CURRENT_TIMESTAMP);
create table powerunit (pu_id int not null generated always as identity primary key, pu_unit_id int not null, pu_name varchar(20) not null, pu_timestamp timestamp default CURRENT_TIMESTAMP);
create table plug (pl_pu_id int not null references powerunit(pu_id), pl_id int not null generated always as identity primary key, pl_plug_id int not null, pl_name varchar(20) not null, pl_status int not null, pl_timestamp timestamp default CURRENT_TIMESTAMP);
disconnect;
exit;
